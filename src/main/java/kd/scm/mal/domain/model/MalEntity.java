package kd.scm.mal.domain.model;

import java.io.Serializable;

/**
 * 商城领域对象基类
 */
public abstract class MalEntity implements Serializable {
}
