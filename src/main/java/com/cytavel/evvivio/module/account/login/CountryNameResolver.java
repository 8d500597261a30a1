package com.cytavel.evvivio.module.account.login;

/**
 * The text the login screen shows for a dialling code: "+86" for "86".
 */
public class CountryNameResolver {

    public static String resolve(String countryCode) {
        return "+" + countryCode;
    }
}
