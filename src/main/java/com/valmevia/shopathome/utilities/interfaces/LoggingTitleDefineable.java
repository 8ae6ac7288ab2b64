package com.valmevia.shopathome.utilities.interfaces;

/**
 * Implementers supply a title for logs; callers must handle a null result.
 */
public interface LoggingTitleDefineable
{
	/**
	 * Retrieve the loggable title for the area.
	 * @return NULL if no value is given or the title otherwise.
	 */
	String getLoggingTitle();
}
