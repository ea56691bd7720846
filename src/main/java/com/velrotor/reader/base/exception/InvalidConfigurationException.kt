/*
 * An unchecked exception that requires a message and adds nothing else to RuntimeException.
 */
package com.velrotor.reader.base.exception

class InvalidConfigurationException(message: String) : RuntimeException(message)
