/*
 * Builds share texts for an entity. It looks up a template setting for the entity's type, lets the
 * entity replace its tokens, fills remaining {:name:} placeholders from settings, and strips any
 * link that still holds an unresolved placeholder. Each getter only picks the setting key, and
 * expandTemplate does the rest.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.Settings2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocialShareMessages {

	private final Context context;
	private final DataObject entity;
	private final String type;

	public SocialShareMessages(Context context, DataObject entity) {
		super();
		this.context = context;
		this.entity = entity;

		// "event_type" entities share the index templates. Other types are lowercased, so "Venue"
		// reads SEMANTICS_detail_venue_email_msg_body.
		if (this.entity.getType().equals("event_type")) {
			this.type = "index";
		} else {
			this.type = this.entity.getType().toLowerCase();
		}
	}

	public String getEmailBody() {
		return this.expandTemplate("SEMANTICS_detail_" + this.type + "_email_msg_body");

	}

	public String getEmailSubject() {
		return this.expandTemplate("SEMANTICS_detail_" + this.type + "_email_msg_subject");

	}

	public String getFacebookLink() {
		return this.expandTemplate("SEMANTICS_detail_" + this.type + "_facebook_msg_link");
	}

	public String getFacebookDescription() {
		return this.expandTemplate("SEMANTICS_detail_" + this.type + "_facebook_msg_description");

	}

	public String getFacebookTitle() {
		return this.expandTemplate("SEMANTICS_detail_" + this.type + "_facebook_msg_title");

	}

	public String getSmsBody() {
		return this.expandTemplate("SEMANTICS_detail_" + this.type + "_sms_msg_body");
	}

	private String expandTemplate(String setting) {

		String template = Settings2.getStringOrDefault(setting, null);

		// A missing setting yields an empty message, not null.
		if (template == null) {
			return "";
		}

		template = this.entity.replaceTokens(this.context, template, null, false);
		template = expandPlaceholders(template);

		/*
		 * detect the link if any is present
		 */
		Pattern linkPattern = Pattern.compile("http.*\\{:(\\w+\\.?\\w*):\\}");

		Matcher m = linkPattern.matcher(template);

		/*
		 * remove if link is present
		 */
		while (m.find()) {

			template = template.replace(m.group(), "");
		}

		return template;

	}

	/**
	 * Expands the non-token placeholders like {:name:}
	 */
	private static String expandPlaceholders(String message) {

		if (message != null) {
			Pattern placeholders = Pattern.compile("\\{:([\\w]+):\\}");

			Matcher m = placeholders.matcher(message);

			while (m.find()) {
				String p = m.group();

				// Strips the braces to get the setting name. An empty or missing setting leaves
				// the placeholder in place, where the link pass may then remove it.
				String ph = p.replace("{:", "").replace(":}", "");

				ph = Settings2.getString2(ph);

				if (!TextUtils.isEmpty(ph)) {
					message = message.replace(p, ph);
				}

			}

		} else {
			message = "";
		}

		return message;
	}

}
