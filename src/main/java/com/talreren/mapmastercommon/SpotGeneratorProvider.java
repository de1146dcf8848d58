package com.talreren.mapmastercommon;

import com.talreren.mapmastercommon.utils.SpotGenerator;

/**
 * Implemented by the Application, so that every screen shares one SpotGenerator.
 */
public interface SpotGeneratorProvider {
	/**
	 * The Application returns the generator every screen shares.
	 */
	SpotGenerator getSpotGenerator();
}
