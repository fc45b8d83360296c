package com.hq88.enterprise.model.bean;

/**
 * Reply that carries only a status code and message.
 */
public class ModelResultInt extends ModelBase {
}
