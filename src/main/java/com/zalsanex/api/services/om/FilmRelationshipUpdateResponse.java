/*
 * Defines the response envelope for updates to a member's relationship with a film: it carries an
 * AFilmRelationship plus messages built from the nested Msg enum. Each Msg constant pairs a
 * MessageType with a MessageFormat pattern. build creates a FilmRelationshipUpdateMessage by
 * reflection, links it back to the constant and formats its title from the supplied parameters.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AFilmRelationship;

import java.text.MessageFormat;

public class FilmRelationshipUpdateResponse extends APIResponseEnvelope<AFilmRelationship,FilmRelationshipUpdateResponse.FilmRelationshipUpdateMessage> {

	public static enum Msg implements IAPIMessageEnum<FilmRelationshipUpdateMessage>{

		InvalidRatingValue(MessageType.Error,"Rating must be a number between 0.5 and 5.0, with increments of 0.5."),
		/**
		 * {0} is filled from the first parameter passed to build; for example, build(cls, "Alien")
		 * gives "Alien can’t be removed from your films, …".
		 */
		UnableToRemoveWatch(MessageType.Error,"{0} can’t be removed from your films, because there is activity on it.");

		private MessageType type;
		private String formattedMessage;

		private Msg(MessageType type,String formattedMessage){
			this.type=type;
			this.formattedMessage=formattedMessage;
		}

		@Override
		public FilmRelationshipUpdateMessage build(Class<FilmRelationshipUpdateMessage> clazz,
				Object ... messageParams) {
			try {
				// newInstance needs an accessible no-arg constructor; any reflective failure is
				// rethrown as an unchecked RuntimeException.
				FilmRelationshipUpdateMessage message = clazz.newInstance();
				message.setMessageEnum(this);
				message.setTitle(MessageFormat.format(getFormattedMessage(), messageParams));
				return message;
			} catch (InstantiationException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public String getFormattedMessage() {
			return formattedMessage;		}

		@Override
		public MessageType getType() {
			return type;
		}

		@Override
		public Class<FilmRelationshipUpdateMessage> getMessageClass() {
			return FilmRelationshipUpdateMessage.class;
		}
	}

	public static class FilmRelationshipUpdateMessage extends APIMessage<Msg> {}
}
