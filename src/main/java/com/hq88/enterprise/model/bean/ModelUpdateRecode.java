package com.hq88.enterprise.model.bean;

/**
 * Reply to recording an app update download.
 */
public class ModelUpdateRecode extends ModelBase {
}
