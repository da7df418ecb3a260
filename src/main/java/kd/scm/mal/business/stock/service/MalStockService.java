package kd.scm.mal.business.stock.service;

/**
 * 库存服务
 */
public interface MalStockService {
}
