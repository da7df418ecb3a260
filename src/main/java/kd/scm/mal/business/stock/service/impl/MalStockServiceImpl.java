/*
 * Implements the stock service interface and adds no members of its own.
 */
package kd.scm.mal.business.stock.service.impl;

import kd.scm.mal.business.stock.service.MalStockService;

public class MalStockServiceImpl implements MalStockService {
}
