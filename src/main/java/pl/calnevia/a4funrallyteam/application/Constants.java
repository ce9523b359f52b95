/*
 * Collects the fixed numbers and endpoint strings that the app compares against or sends requests
 * to, as static final values with no logic.
 */
package pl.calnevia.a4funrallyteam.application;

public class Constants {
    /**
     * Built-in module ids are negative, which keeps them apart from the positive type ids below.
     */
    public static final int ABOUT_US_SUBMODULE_ID = -997;
    public static final int ACCOUNT_MODULE_ID = -998;
    public static final int SETTINGS_MODULE_ID = -999;

    /**
     * Type ids are not contiguous, so code must match these exact values rather than a range.
     */
    public static final int FORM_TYPE_ID = 1;
    public static final int CARD_TYPE_ID = 2;
    public static final int SCANNER_TYPE_ID = 5;
    public static final int NOTES_TYPE_ID = 10;
    public static final int FILES_TYPE_ID = 11;
    public static final int RSS_TYPE_ID = 40;
    public static final int BROWSER_TYPE_ID = 50;
    public static final int GALLERY_TYPE_ID = 60;
    public static final int CATALOGUE_TYPE_ID = 70;
    public static final int SHOP_TYPE_ID = 71;
    public static final int VISITING_CARD_TYPE_ID = 99;

    // akcje na notatkach
    public static final int NOTE_EDIT_ACTION_ID = -500;

    // co sie dzieje z aplikacja
    public static final String APP_STATUS_URL = "http://api.example/2/apps/status";

    // konfiguracja dla modulu uzytkownika
    public static final String USER_LOGIN_URL = "https://api.example/2/user/login";
    /**
     * Each endpoint spells out its full address; editing API_URL or API_URL_SSL changes none of
     * them.
     */
    public static final String USER_REGISTER_URL = "https://api.example/2/user/register";
    public static final String USER_HISTORY_URL = "https://api.example/2/user/history";

    // adresy api do wyslania
    public static final String API_URL = "http://api.example/2";
    /**
     * Differs from API_URL only in the scheme.
     */
    public static final String API_URL_SSL = "https://api.example/2";

    // url do wysylania informacji o punktach i ofertach
    public static final String PROMO_ADD_URL = "http://api.example/2/info/add";

    // url do rejestracji urzadzenia
    public static final String DEVICE_REGISTER_URL = "http://api.example/2/device/register";

    // pobieranie danych dla modulow (formularz)
    public static final String FORM_ADD_URL = "http://api.example/2/form/add";
    public static final String SYNC_GET_URL = "http://api.example/2/sync/get";
}
