/*
 * Scheduled job that deletes browsing history older than thirty days, by calling the history
 * domain service.
 */
package kd.scm.mal.business.history;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.scm.mal.domain.service.DomainServiceFactory;

/**
 * 清除30天前的浏览历史
 */
public class MalBrowsingHistoryCleanTask extends AbstractTask {
	/**
	 * The -30 offset puts the cutoff at the start of the day thirty days back. Records at or
	 * before that moment are deleted.
	 */
	@Override
	public void execute(RequestContext requestContext, Map<String, Object> param) throws KDException {
		MalProBrowsingHistoryService malProBrowsingHistoryService = DomainServiceFactory.serviceOf(MalProBrowsingHistoryService.class);
		// 清除30天前的浏览历史
		malProBrowsingHistoryService.deleteBrowsingHistoryByDateInterval(-30);
	}
}
