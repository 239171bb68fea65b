/*
 * Declares an empty DAO class with no fields or methods.
 */
package com.selnetra.data.dao;

public class UserDao {
}
