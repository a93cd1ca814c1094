/*
 * Picks German or English from the JVM's user.language property and returns translated text by
 * key, falling back to the key in brackets.
 */
package com.database.eso.client.language;

import com.database.eso.client.utils.ExceptionHandler;

import java.util.HashMap;

public class LanguageHandler
{
	public enum Language { de, en };
	protected Language lang;
	protected HashMap<String, String> entries;

	public LanguageHandler()
	{
		try {

			// get system language and set client language

			String systemLang = System.getProperty("user.language").toLowerCase();

			if (systemLang.equals("de")) {
				lang = Language.de;
			}
			else {
				lang = Language.en;
			}
		}
		catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	public String getTex(String key)
	{
		try {

			// Needs setLanguage to have filled entries first; otherwise this throws,
			// ExceptionHandler receives it, and the bracketed key is returned.
			if (entries.containsKey(key)) {
				return entries.get(key);
			}
		}
		catch (Exception e) {
			ExceptionHandler.handle(e);
		}

		// A missing key "title" yields "[title]".
		return "[" + key + "]";
	}

	public Language getLanguage()
	{
		return lang;
	}

	public void setLanguage(Language lang)
	{
		this.lang = lang;

		if (lang == Language.de) {
			entries = LanguageDE.getEntries();
		}
		else {
			entries = LanguageEN.getEntries();
		}
	}
}
