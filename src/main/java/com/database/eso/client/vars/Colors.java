/*
 * Holds the fixed colours of the user interface as shared static constants, grouped by the surface
 * they paint: navigation and panels, scrollbar parts, text states, borders, status and notice
 * fills, start/end button pairs, inputs, links, separators, add-on panels and the progress bar.
 * Each value is one java.awt.Color built once when the class loads, so every component referring
 * to a constant gets the same instance.
 */
package com.database.eso.client.vars;

import java.awt.Color;

public class Colors {

    /**
     * Components take these by reference; java.awt.Color is immutable, so sharing one instance
     * across many components cannot carry a change from one to another.
     */
    public static final Color NAVIGATION_COLOR                   = new Color(44, 44, 44);
    public static final Color PANEL_COLOR                        = new Color(82, 82, 82);
    public static final Color SCROLLBAR_BUTTON_BORDER_COLOR      = new Color(66, 66, 66);
    public static final Color SCROLLBAR_TRACK_COLOR              = new Color(56, 56, 56);
    /**
     * The changelog track reuses 82,82,82, the same value as PANEL_COLOR, instead of the darker
     * 56,56,56 used for the regular track.
     */
    public static final Color SCROLLBAR_CHANGELOG_TRACK_COLOR    = new Color(82, 82, 82);
    public static final Color SCROLLBAR_THUMB_COLOR              = new Color(105, 105, 105);
    public static final Color SCROLLBAR_THUMB_DARK_SHADOW_COLOR = new Color(94, 94, 94);
    public static final Color ACTIVE_TEXT_COLOR                  = new Color(255, 255, 255);
    public static final Color TEXT_COLOR_REGULAR                 = new Color(234, 234, 234);
    public static final Color INACTIVE_TEXT_COLOR                = new Color(166, 166, 166);
    public static final Color BLACK_TEXT_COLOR                   = new Color(0, 0, 0);
    /**
     * Black appears twice under two names (0,0,0 for text and for borders), so either can be
     * changed later without touching the other.
     */
    public static final Color BORDER_COLOR                       = new Color(0, 0, 0);
    public static final Color BORDER_BRIGHT_COLOR                = new Color(113, 113, 113);
    public static final Color BORDER_INPUT_COLOR                 = new Color(52, 52, 52);
    public static final Color GREEN_STATUS_COLOR                 = new Color(173, 255, 47);
    public static final Color NOTIFICATION_PANEL_COLOR           = new Color(254, 197, 28);
    public static final Color UPDATE_BANNER_PANEL_COLOR          = new Color(15,119,208);
    /**
     * Start and end values form pairs per state, e.g. 124,181,83 to 0,117,0 normally and
     * 142,191,107 to 0,172,0 on hover; each hover channel is equal or higher, so the hover pair is
     * brighter.
     */
    public static final Color BUTTON_GREEN_COLOR_START           = new Color(124, 181, 83);
    public static final Color BUTTON_GREEN_COLOR_END             = new Color(0, 117, 0);
    public static final Color BUTTON_GREEN_COLOR_HOVER_START     = new Color(142, 191, 107);
    public static final Color BUTTON_GREEN_COLOR_HOVER_END       = new Color(0, 172, 0);
    public static final Color INPUT_BACKGROUND_COLOR             = new Color(105, 105, 105);
    public static final Color LINK_COLOR                         = new Color(255,220,88);
    public static final Color LINK_ACTIVE_COLOR                  = new Color(251,135,0);
    public static final Color SEPERATOR_COLOR                    = new Color(94,94,94);
    public static final Color ADDON_NOTICE_COLOR                 = new Color(255, 255, 0);
    public static final Color ADDON_PANEL_COLOR                  = new Color(54, 54, 54);
    public static final Color ADDON_PANEL_BORDER_COLOR           = new Color(37, 37, 37);
    public static final Color PROGRESSBAR_BACKGROUND             = new Color(94, 94, 94);
    public static final Color PROGRESSBAR_COLOR                  = new Color(36,201,10);

}
