package com.hq88.enterprise.model.bean;

/**
 * Reply to a registration.
 */
public class UserRegister extends ModelBase {
}
