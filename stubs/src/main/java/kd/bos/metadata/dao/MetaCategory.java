// Stand-in for the host platform's MetaCategory (kd.bos, not available).
package kd.bos.metadata.dao;

public enum MetaCategory {
    Entity, Form
}
