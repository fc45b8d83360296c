package com.hq88.enterprise.model.bean;

/**
 * Reply to a course rating.
 */
public class ModelRatingInfo extends ModelBase {
}
