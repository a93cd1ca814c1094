package com.database.eso.client;

import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.threads.UserLogin;
import com.database.eso.client.threads.UserLogout;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.utils.Settings;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Handle the login state of a user.
 *
 */
public class User {

    /**
     * reference to the main gui instance
     */
    protected final ClientGUI mainGUI;

    /**
     * reference to the language object
     */
    protected final LanguageHandler lang;

    /**
     * reference to the user name field
     */
    protected final JTextField usernameTextField;

    /**
     * reference to the users password field
     */
    protected final JPasswordField passwordTextField;

    /**
     * enum of both logged in states
     */
    public enum UserLoginState {

        LOGGED_IN,

        LOGGED_OUT
    }

    /**
     * the user display name
     */
    protected String userName = "";

    /**
     * the unique user secure id
     */
    protected String userSecureID = "";

    /**
     * the users authentication token
     */
    protected String userToken = "";

    /**
     * public constructor
     *
     * @param mainGUI
     *            The parent gui
     */
    public User(final ClientGUI mainGUI) {

        // The GUI must already provide its language handler, login fields and settings, because
        // the constructor reads all of them immediately.
        this.mainGUI = mainGUI;
        this.lang = this.mainGUI.getLanguageHandler();

        this.usernameTextField = this.mainGUI.getUserNameField();
        this.passwordTextField = this.mainGUI.getUserPasswordField();

        // set user token
        try {

            // A stored empty value leaves the token at its empty default. If reading the settings
            // throws, the exception goes to ExceptionHandler and the token also stays empty.
            final String userToken = this.mainGUI.getSettings().getValue(Settings.CONF_USER_AUTH_TOKEN);

            if (!userToken.equals("")) {

                this.userToken = userToken;
            }
        } catch (Exception e) {

            ExceptionHandler.handle(e);
        }
    }

    /**
     * user login
     */
    public void login() {

        // The user name is checked before the password, so only the first missing field is
        // reported. The checks do not trim, so a value of only spaces passes.
        if (getUserNameValue().equals("")) {

            this.mainGUI.setWorkingPanel(true, this.lang.getTex("login_error_title"),
                                         this.lang.getTex("login_error_no_username"), "times.png", true, null);

        } else if (getPasswordValue().equals("")) {

            this.mainGUI.setWorkingPanel(true, this.lang.getTex("login_error_title"),
                                         this.lang.getTex("login_error_no_password"), "times.png", true, null);
        } else {

            // The loading panel is shown before the thread starts; the login itself then runs off
            // the event thread.
            this.mainGUI.setWorkingPanel(true, this.lang.getTex("notify_login"),
                                         this.lang.getTex("notify_login_text"), "loading.gif", false, null);

            // start login thread
            final Thread loginThread = new Thread(new UserLogin());
            loginThread.setName("user_login");
            // As a daemon thread it does not keep the JVM running if the application exits during
            // login.
            loginThread.setDaemon(true);
            loginThread.start();
        }
    }

    /**
     * user logout
     */
    public void logout() {

        // The token is read for the logout thread before setUserToken("") clears it. Reversing
        // these steps would hand the thread an empty token.
        try {

            // user logout thread
            final Thread logoutThread = new Thread(new UserLogout(getUserToken()));
            logoutThread.setName("logout_thread");
            logoutThread.setDaemon(true);
            logoutThread.start();

            // set user name & user secure id & login token
            setUserName("");
            setUserSecureID("");
            // This also writes an empty token to the settings, so a later User construction
            // restores no token.
            setUserToken("");

            // clear fields
            this.mainGUI.getUserNameField().setText("");
            this.mainGUI.getUserPasswordField().setText("");

            // show account panel
            this.mainGUI.showAccountPanel(UserLoginState.LOGGED_OUT);

            // show login notice panel
            this.mainGUI.setLoginNoticePanel(true);

        } catch (Exception e) {

            ExceptionHandler.handle(e);
        }
    }

    /**
     * get the entered user name
     *
     * @return the entered user name string
     */
    public String getUserNameValue() {

        return this.usernameTextField.getText();
    }

    /**
     * get the users password
     *
     * @return the users password string
     */
    public String getPasswordValue() {

        // The password field returns a char array, which is copied into a String for the empty
        // check and for use by callers.
        return String.copyValueOf(this.passwordTextField.getPassword());
    }

    /**
     * set user display name
     *
     * @param name
     *            The user name string
     */
    public synchronized void setUserName(final String name) {

        // The accessors synchronize on this User, so values written by one thread are seen by
        // reads on another.
        this.userName = name;
    }

    /**
     * get the user display name
     *
     * @return the user name string
     */
    public synchronized String getUserName() {

        return this.userName;
    }

    /**
     * set user secure id
     *
     * @param id
     *            The id string
     */
    public synchronized void setUserSecureID(final String id) {

        this.userSecureID = id;
    }

    /**
     * get the user secure id
     *
     * @return the user secure id
     */
    public synchronized String getUserSecureID() {

        return this.userSecureID;
    }

    /**
     * set user token
     *
     * @param token
     *            The token string
     */
    public synchronized void setUserToken(final String token) {

        // store user token
        try {

            final Settings settings = this.mainGUI.getSettings();
            // The settings are written first. If setValue throws, the in-memory token keeps its
            // previous value.
            settings.setValue(Settings.CONF_USER_AUTH_TOKEN, token);

            this.userToken = token;

        } catch (Exception e) {

            ExceptionHandler.handle(e);
        }
    }

    /**
     * get the user token
     *
     * @return the user token string
     */
    public synchronized String getUserToken() {

        return this.userToken;
    }
}
