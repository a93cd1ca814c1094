/*
 * Supplies the German user-interface text of the client as a lookup table from string keys to
 * display strings. A single static method builds a fresh HashMap on every call, fills it with one
 * put per key and returns it, so there is no shared state and no call order to respect. Values
 * fall into three kinds: plain labels, HTML fragments wrapped in <html> tags, and templates
 * holding %name% tokens for a caller to replace. A few values are web addresses. The section
 * comments only group the source, and the returned map keeps neither that grouping nor insertion
 * order.
 */
package com.database.eso.client.language;

import java.util.HashMap;

/**
 * Deutsche Sprachdaten-Bibliothek
 */
class LanguageDE {
    /**
     * Gibt die deutschen Sprachinhalte zurück
     *
     * @return Alle Inhalte als Hashmap <Id, Inhalt>
     */
    static HashMap<String, String> getEntries() {
        // A new map is created per call, so the caller owns it: changing or clearing it has no
        // effect on what later calls return. Every key below is put exactly once, so no later put
        // replaces an earlier text, and the order of the puts does not change the result.
        HashMap<String, String> entries = new HashMap<String, String>();

        //General
        entries.put("eso_database_client", "ESO-Database.com Client");
        // Values wrapped in <html>...</html> carry markup such as <br> for line breaks. The map
        // stores them verbatim, so the text only breaks where it is shown by a component that
        // interprets HTML. Plain values like the one above contain no tags.
        entries.put("welcome_text", "<html>Mit dem ESO-Datenbank Client werden deine Daten automatisch nach jedem Spielen von The Elder Scrolls Online<br>in die Datenbank übertragen. Zudem werden die ESO-Datenbank AddOns automatisch installiert und aktualisiert.</html>");

        //Sidebar
        entries.put("menu_dashboard", "Dashboard");
        // Keys are flat strings, and prefixes like menu_ or login_ are naming conventions only. A
        // lookup for a key absent from this list gets null from HashMap.get rather than any
        // fallback text.
        entries.put("login_notice", "Die Charaktere werden keinem Account zugewiesen. Klicke hier, um dich anzumelden!");
        entries.put("menu_addons", "Addons");
        entries.put("menu_my_account", "Mein Account");
        entries.put("menu_settings", "Einstellungen");
        entries.put("menu_information", "Informationen");
        entries.put("german", "Deutsch");
        entries.put("english", "Englisch");
        entries.put("version", "Version");
        // Title and text are separate keys of one pair. The text holds two line-break tags in a
        // row, giving an empty line before the waiting notice.
        entries.put("inet_no_connection_title", "Warte auf Internetverbindung/ESO-Datenbank Server");
        entries.put("inet_no_connection_text", "<html>Es kann derzeit keine Verbindung zum Internet oder zum ESO-Datenbank Server hergestellt werden.<br><br/>Warte auf eine Antwort vom Server...</html>");

        //Dashboard
        entries.put("dashboard_addon_changelog", "AddOn Changelog");
        entries.put("dashboard_addon_status", "Elder Scrolls Online AddOn Status");
        // The trailing colon is part of the value, so a caller placing a version after this label
        // needs no separator of its own.
        entries.put("dashboard_addon_live_version", "Live-Version:");
        entries.put("dashboard_addon_status_check", "Status wird ermittelt...");
        entries.put("dashboard_changelog_loading", "Wird geladen...");
        entries.put("dashboard_changelog_load_error", "Das Changelog konnte nicht geladen werden.");
        entries.put("dashboard_addon_download", "AddOn herunterladen");

        //Global
        entries.put("download", "Herunterladen");
        // download and upload are short generic labels, separate from the longer AddOn-specific
        // download key above.
        entries.put("upload", "Hochladen");

        //My account
        entries.put("my_account_login_text", "<html>Melde dich mit deinem ESO-Datenbank-Account an, damit die übertragenen Charaktere direkt deinem Account zugewiesen werden.</html>");
        entries.put("my_account_login_username", "Benutzername / E-Mail");
        entries.put("my_account_login_password", "Passwort");
        entries.put("my_account_login_forgot_password", "Passwort vergessen?");
        entries.put("my_account_login", "Anmelden");
        entries.put("my_account_register_text", "<html>Ein ESO-Database.com Account ermöglicht dir die Verwaltung deiner übertragenen Charaktere auf der Webseite.<br><br>Klicke hierzu auf den grünen Registrieren-Button unterhalb dieses Textes. Nachdem du deinen ESO-Database.com Account auf unserer Webseite registriert hast, kannst du dich auf der linken Seite anmelden.</html>");
        entries.put("my_account_register_now", "Jetzt registrieren!");

        //Settings
        entries.put("settings_description", "<html>Hier kannst du die Einstellungen des ESO-Database Clients ändern.</html>");
        entries.put("settings_eso_paths", "The Elder Scrolls Online");
        entries.put("settings_data_dir", "Datenverzeichnis");
        entries.put("global_browse", "Durchsuchen");
        // Backslashes are doubled only for the Java literal, so the stored text holds single
        // backslashes, e.g. C:\Users\<Benutzer>\Documents\... The angle brackets are literal text
        // here, not an HTML tag, since this value has no <html> wrapper.
        entries.put("settings_data_dir_default_windows", "Standard: C:\\Users\\<Benutzer>\\Documents\\Elder Scrolls Online");
        entries.put("settings_data_dir_default_mac", "Standard: /home/<Benutzer>/Documents/Elder Scrolls Online");
        entries.put("settings_data_dir_default_linux", "Standard: /home/<Benutzer>/Dokumente/Elder Scrolls Online");
        entries.put("settings_detect_paths", "Pfad automatisch erkennen");
        entries.put("settings_client", "Client Einstellungen");
        entries.put("settings_autostart", "Client bei Systemstart automatisch starten");
        entries.put("settings_minimize_system_tray", "In den Infobereich minimieren, statt zu schließen");
        // The _osx keys give macOS wording for the same settings as the keys just above them. Both
        // variants exist side by side, and nothing in the map picks one over the other.
        entries.put("settings_minimize_system_tray_osx", "Icon in Systray (Systemleiste) anzeigen");
        entries.put("settings_show_upload_notifications", "Benachrichtigungen im Infobereich der Taskleiste anzeigen");
        entries.put("settings_show_upload_notifications_osx", "Benachrichtigungen anzeigen");

        //Information
        entries.put("information_description", "Auf dieser Seite findest du Informationen zu den Übertragungen und dem ESO-Database Client.");
        entries.put("information_transferred_data", "Übertragene Daten");
        // These keys keep the settings_ prefix although they sit in the Information group. The
        // prefix has no effect on lookup, so they must be requested by exactly these names.
        entries.put("settings_total_transferred", "Gesamt");
        entries.put("settings_transferred_data", "Anzahl an Übertragungen");
        entries.put("settings_last_transfer", "Letzte Übertragung");
        entries.put("data_no_transfer", "Noch keine Übertragung");
        entries.put("settings_client_information", "Client Informationen");
        entries.put("global_version", "Version");
        entries.put("settings_actions", "Aktionen");
        entries.put("menu_update_check", "Aktualisierungen suchen");
        entries.put("settings_manually_upload_data", "Datenübertragung manuell starten");
        entries.put("open_log_folder", "Log-Verzeichnis öffnen");
        entries.put("about_the_app", "Über");
        entries.put("about_the_app_text", "Es werden Icons aus dem FontAwesome Projekt verwendet. (Dave Gandy - fontawesome.com)");

        //Dashboard
        entries.put("dashboard_invalid_data_path", "<html>Du hast ein ungültiges Elder Scrolls Online Datenverzeichnis in den Einstellungen angegeben!<br>Klicke hier, um das Elder Scrolls Online Datenverzeichnis anzupassen.</html>");

        //Global
        entries.put("global_choose_directory", "Verzeichnis übernehmen");

        //Detect Path
        entries.put("detect_path_title", "Elder Scrolls Online Datenverzeichnis ermitteln...");
        entries.put("detect_path_text", "<html>Es wird versucht das Elder Scrolls Online Datenverzeichnis zu ermitteln.</html>");
        // global_ok is a generic button label placed among the path-detection texts. Because the
        // map is flat, it is available under that key to any caller.
        entries.put("global_ok", "OK");
        entries.put("detect_path_title_success", "Elder Scrolls Online Datenverzeichnis gefunden");
        entries.put("detect_path_text_success", "<html>Das Elder Scrolls Online Datenverzeichnis wurde erfolgreich ermittelt und übernommen.</html>");
        entries.put("detect_path_title_fail", "Elder Scrolls Online Datenverzeichnis nicht gefunden");
        // The HTML variant adds a second paragraph pointing to the settings. The _wizard key below
        // repeats only the first sentence, as plain text without tags.
        entries.put("detect_path_text_fail", "<html>Das Elder Scrolls Online Datenverzeichnis konnte nicht automatisch ermitteln werden<br><br>Bitte wähle das Verzeichnis unter Einstellungen selbst aus.</html>");
        entries.put("detect_path_text_fail_wizard", "Das Elder Scrolls Online Datenverzeichnis konnte nicht automatisch ermitteln werden.");

        //Login
        entries.put("notify_login", "Anmelden...");
        entries.put("notify_login_text", "Die Anmeldung wird durchgeführt, bitte habe einen kurzen Moment Geduld.");
        entries.put("login_error_title", "Anmeldung fehlgeschlagen");
        entries.put("login_error_no_username", "Du musst einen Benutzernamen eingeben.");
        entries.put("login_error_no_password", "Du musst ein Passwort eingeben.");
        entries.put("api_request_failed", "Die Anfrage an den Server konnte nicht erfolgreich ausgeführt werden.");
        entries.put("notify_auto_login", "Anmeldung wird ausgeführt...");
        entries.put("login_session_invalid", "Die Sitzung ist nicht mehr gültig, bitte melde dich erneut an.");

        //Loged
        entries.put("my_account_welcome", "Willkommen, %username%!");
        entries.put("my_account_logged_text", "<html>Du bist angemeldet! Deine Charaktere werden automatisch deinem ESO-Database.com-Account zugewiesen.</html>");
        entries.put("my_account_title", "Mein Account");
        entries.put("my_account_edit_profile", "Profil bearbeiten");
        entries.put("my_account_my_characters", "Meine Charaktere");
        entries.put("my_account_change_password", "Passwort ändern");
        entries.put("my_account_change_email", "E-Mail Adresse ändern");
        entries.put("my_account_logout", "Abmelden");

        //AddOn
        entries.put("addon_is_installed", "Version %version% (Aktuell)");
        entries.put("addon_is_not_installed", "AddOn ist nicht installiert (Live-Version: %version%)");
        entries.put("addon_new_version_info", "Version %local_version% (Neue Version %live_version% verfügbar)");

        //Manually data transfer
        entries.put("notify_manually_data_transfer_title", "Daten werden übertragen");
        entries.put("notify_manually_data_transfer_text", "Die Daten werden zum Server übertragen...");
        entries.put("notify_manually_data_transfer_complete_text", "<html>Die AddOn-Daten wurden übertragen.<br><br>Es dauert bis zu 10 Minuten, bis die Daten von unserem Server verarbeitet werden.</html>");

        //System Tray
        entries.put("menu_close_app", "Beenden");
        entries.put("menu_open_website", "ESO-Database.com öffnen");
        entries.put("menu_show", "Anzeigen");
        entries.put("menu_hide", "Verbergen");

        //Tray menu popup
        entries.put("global_tooltip_transfer_title", "ESO-Database.com Client");
        entries.put("global_tooltip_transfer", "Die Charakterdaten wurden erfolgreich übertragen.");
        // Success and error messages share the title key above, and only the message key differs
        // between the two outcomes.
        entries.put("global_tooltip_transfer_error", "Fehler bei der Datenübertragung");

        //Wizard
        entries.put("global_next", "Weiter");
        entries.put("global_back", "Zurück");
        entries.put("global_finish", "Fertigstellen");
        entries.put("wizard_step1_title", "Einrichtung des ESO-Database.com Clients");
        entries.put("wizard_step1_text", "<html><b>Willkommen zur Einrichtung des ESO-Database.com Clients!</b><br><br>Mit diesem Assistenten wirst du durch die Basiseinrichtung des Clients geführt, damit deine The Elder Scrolls Online Charakter- und Gildendaten zur ESO-Datenbank übertragen werden können.<br><br>Klicke auf den Weiter-Button, um fortzufahren.<br><br>Bitte beachte: Du kannst diese Einstellungen später jederzeit unter dem Menüpunkt Einstellungen anpassen.</html>");
        entries.put("wizard_step2_title", "Client Einstellungen");
        entries.put("wizard_step2_text", "<html>Wähle bitte das Daten Verzeichnis von The Elder Scrolls Online: Tamriel Unlimited aus.</html>");

        //Update check
        entries.put("update_check_title", "Nach Aktualisierungen suchen...");
        entries.put("update_check_text", "Es wird nach Aktualisierungen gesucht...");
        entries.put("update_check_no_update_title", "Client Aktualisierung");
        entries.put("update_check_no_update_text", "Es sind keine Aktualisierungen vorhanden.");
        entries.put("update_check_new_update_title", "Eine neue Version ist verfügbar");
        // The tokens %current_version% and %new_version% sit inside <strong> markup, so both
        // versions appear bold wherever the HTML is interpreted.
        entries.put("update_check_new_update_text", "<html>Eine neue Version des ESO-Database.com Clients ist verfügbar!<br><br><strong>Aktuelle Version: %current_version%<br>Verfügbare Version %new_version%</strong></html>");

        //Addons
        entries.put("addons_description_text", "Auf dieser Seite bekommst du eine Übersicht über die ESO-Datenbank Addons.");

        //Addon downloads
        entries.put("addon_install_error_no_data_dir_title", "Kein Datenverzeichnis vorhanden");
        entries.put("addon_install_error_no_data_dir_text", "Es kann kein Elder Scrolls Online Datenverzeichnis gefunden werden.");
        entries.put("addon_install_error_no_live_data_dir_title", "Kein Live Datenverzeichnis vorhanden");
        entries.put("addon_install_error_no_live_data_dir_text", "Es kann kein Elder Scrolls Online Live Datenverzeichnis gefunden werden.");
        entries.put("addon_install_error_addon_download_failed_title", "AddOn Download fehlgeschlagen");
        // The escaped quotes put literal double quotes around the token. Replacing %addon_name%
        // with Foo gives: Der Download von "Foo" ist fehlgeschlagen.
        entries.put("addon_install_error_addon_download_failed_text", "Der Download von \"%addon_name%\" ist fehlgeschlagen.");
        entries.put("addon_install_error_addon_extraction_failed_title", "Entpacken fehlgeschlagen");
        entries.put("addon_install_error_addon_extraction_failed_text", "Das Entpacken des Addons \"%addon_name%\" ist fehlgeschlagen.");
        // A literal percent sign follows the %percent% token, so replacing the token with 42 gives
        // "(42%)". The %bytes_read% and %bytes_total% tokens are filled the same way, with
        // whatever text the caller supplies.
        entries.put("addon_install_download_progress", "Herunterladen %bytes_read% von %bytes_total% (%percent%%)");
        entries.put("addon_install_unzip_progress", "Entpacken... (%percent%%)");

        //Dashboard 2
        entries.put("dashboard_manage_addons", "Zur Addon Verwaltung wechseln");

        //Settings Compression
        entries.put("compression_settings", "Einstellungen zur Datenkomprimierung");
        // Keys run from level_1 to level_9, so a key can be built by appending a level number.
        // Levels 1-3, 4-6 and 7-9 share wording and differ only in the number. A level outside 1-9
        // has no entry.
        entries.put("settings_compression_level_1", "Stufe 1 - Geringe Komprimierung, größere Datenmenge");
        entries.put("settings_compression_level_2", "Stufe 2 - Geringe Komprimierung, größere Datenmenge");
        entries.put("settings_compression_level_3", "Stufe 3 - Geringe Komprimierung, größere Datenmenge");
        entries.put("settings_compression_level_4", "Stufe 4 - Mittlere Komprimierung, mittlere Datenmenge");
        entries.put("settings_compression_level_5", "Stufe 5 - Mittlere Komprimierung, mittlere Datenmenge");
        entries.put("settings_compression_level_6", "Stufe 6 - Mittlere Komprimierung, mittlere Datenmenge");
        entries.put("settings_compression_level_7", "Stufe 7 - Hohe Komprimierung, geringe Datenmenge");
        entries.put("settings_compression_level_8", "Stufe 8 - Hohe Komprimierung, geringe Datenmenge");
        entries.put("settings_compression_level_9", "Stufe 9 - Hohe Komprimierung, geringe Datenmenge");

        //Upload progress
        entries.put("information_upload_progress", "Fortschritt des Uploads");
        entries.put("no_transfer_active", "Kein Upload aktiv");
        // This value uses the same three tokens and the same trailing percent sign as the AddOn
        // download progress text, so one replacement routine can fill both.
        entries.put("information_upload_progress_text", "Hochladen... %bytes_read% von %bytes_total% (%percent%%)");

        //Update Banner
        entries.put("update_banner_text", "Eine neue Client Version (%version%) ist zur Installation bereit. Hier klicken zum Neustarten...");

        //Version
        entries.put("build", "Build");

        //Manual transmission
        entries.put("manual_transfer_no_files_title", "Keine AddOn-Daten für die Übertragung vorhanden");
        entries.put("manual_transfer_no_files_text", "Es sind keine AddOn-Daten für die Übertragung zum Server vorhanden.");

        //Components check
        entries.put("check_components", "Komponentenstatus prüfen");
        entries.put("check_components_title", "Komponentenstatus");
        entries.put("check_components_description", "Auf dieser Seite erhältst du einen Überblick über alle relevanten Komponenten des ESO-Datenbank Clients.");
        // java_version is only a label. The version value itself is not part of this table.
        entries.put("java_version", "Java Version");
        entries.put("notification_wrapper", "Schnittstelle für Benachrichtigungen");
        // Each component check uses one base key plus _ok and _error variants, so the status text
        // can be chosen by appending a suffix to the base name, e.g. scheduled_updater_task_ok.
        entries.put("notification_wrapper_ok", "Die App Bundle Schnittstelle für Benachrichtigungen ist verfügbar.");
        entries.put("notification_wrapper_error", "Die App Bundle Schnittstelle für Benachrichtigungen ist nicht verfügbar.");
        entries.put("scheduled_updater_task", "Geplante Updater Aufgabe");
        entries.put("scheduled_updater_task_ok", "Die geplante Updater Aufgabe ist verfügbar.");
        entries.put("scheduled_updater_task_error", "Die geplante Updater Aufgabe ist nicht verfügbar.");
        entries.put("scheduled_task_cli", "Schnittstelle für geplante Aufgaben");
        entries.put("scheduled_task_cli_ok", "Die Schnittstelle für geplante Aufgaben ist verfübgar.");
        entries.put("scheduled_task_cli_error", "Die Schnittstelle für geplante Aufgaben ist nicht verfübgar.");

        //Sys tray upload
        entries.put("upload_status_data_compression", "Daten werden komprimiert...");
        entries.put("upload_status_data_server", "Server verarbeitet Daten...");

        //Tray menu popup
        entries.put("global_tooltip_client_update_title", "Client Update ist zur Installation bereit");
        // The %version% token also appears in the update banner text, so one version value can
        // fill the banner and this tray message alike.
        entries.put("global_tooltip_client_update_text", "Eine neue Client Version (%version%) ist zur Installation bereit.");

        //Addon displaying
        entries.put("addon_update_title", "AddOn aktualisiert");
        entries.put("addon_update_text", "%addon_name% auf Version %version% aktualisiert.");

        //Addon upload
        entries.put("addon_upload_no_sv_file_title", "Keine Datei zum Hochladen");
        entries.put("addon_upload_no_sv_file_text", "Es ist keine Datei zum Hochladen verfügbar.");

        //Changelogs
        entries.put("dashboard_changelog_error", "Fehler beim Laden der Changelog Daten.");
        // The missing space after the comma is irrelevant to Java, and the key and value are
        // unaffected.
        entries.put("information_client_changelog_title","Client Changelog");

        //Refresh changelog
        entries.put("refresh_changelog_tooltip", "Changelog aktualisieren");

        //Refresh addon list
        entries.put("refresh_addon_list_tooltip", "AddOn Liste aktualisieren");

        //Addon panel enabled/disable status text
        entries.put("addon_panel_enabled_status_tooltip", "Aktiviert oder Deaktiviert dieses AddOn");
        // addon_active and addon_inactive are the two values of one on/off status. They are
        // separate from the tooltip key above.
        entries.put("addon_active", "Aktiviert");
        entries.put("addon_inactive", "Deaktiviert");

        //Urls
        entries.put("url_forgot_password", "https://www.game-portal.example/de/passwort-vergessen/");
        entries.put("url_register", "https://www.game-portal.example/de/registrieren/");
        entries.put("url_edit_profile", "https://www.game-portal.example/de/account/profil/");
        entries.put("url_my_characters", "https://www.game-portal.example/de/account/charaktere/");
        entries.put("url_change_password", "https://www.game-portal.example/de/account/passwort/");
        entries.put("url_change_email", "https://www.game-portal.example/de/account/email/");

        // Each call repeats all the puts above and allocates a new map, so that cost is paid on
        // every call.
        return entries;
    }
}
