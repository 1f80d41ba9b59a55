/*
 * Immutable user fields. LoginPrefs restores a user with an empty phone.
 */
package com.melnorel.models;

public record UserInfo(String id, String name, String email, String phone) {
}
