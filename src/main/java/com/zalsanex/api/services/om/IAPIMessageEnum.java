package com.zalsanex.api.services.om;

/*
 * Enumeration of all possible user messages to be returned as a result of a request
 * 
 * @param <E>	message class built by the enumeration
 */
public interface IAPIMessageEnum<E extends APIMessage<?>> {
	// type of the message
	public static enum MessageType{ Error, Success ;}
	// pattern for the message string
	public String getFormattedMessage();
	// type of message - Error or Success
	public MessageType getType();
	// runtime access to the class for use with reflection apis
	public Class<E> getMessageClass();
	// builds a message bean of the actual class
	public E build(Class<E> cls, Object ... messageParams);
}
