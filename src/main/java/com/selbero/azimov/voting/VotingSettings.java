/*
 * Reads the voting display type, the already-voted text and the enabled flag from config on every
 * call.
 */
package com.selbero.azimov.voting;

import app.config.ConfigValues;
import app.config.SemanticStrings;

/**
 * The settings for the voting
 */
public class VotingSettings {

	public String getVotingKey() {
		return ConfigValues.votingDetailDisplayType();
	}

	public String getVotingValue() {
		return SemanticStrings.getVotingAlreadyVotedText();
	}

	public boolean isVotingEnabled() {
		return ConfigValues.votingEnabled();
	}

}
