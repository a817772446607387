/*
 * Holds one saved account's pin, id, role, type and name as final strings set by the constructor.
 * The getters only return them, and nothing here checks them for null or emptiness.
 */
package com.bralavo.progati.login;

/** An account saved on this device, as the account list shows it. */
public class LoginUser {
    private final String pin;
    private final String id;
    private final String role;
    private final String type;
    private final String name;

    public LoginUser(String pin, String id, String role, String type, String name) {
        this.pin = pin;
        this.id = id;
        this.role = role;
        this.type = type;
        this.name = name;
    }

    public String getPin() {
        return pin;
    }

    public String getId() {
        return id;
    }

    public String getRole() {
        return role;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
