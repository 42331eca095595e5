/*
 * Defines the response envelope for updating a comment, carrying the comment and error messages
 * drawn from the Msg enum. Every constant is an error with fixed text and no placeholders, so the
 * MessageFormat call in build returns that text unchanged whatever arguments are passed.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AAbstractComment;

import java.text.MessageFormat;

public class CommentUpdateResponse extends APIResponseEnvelope<AAbstractComment, CommentUpdateResponse.CommentUpdateMessage> {

	public static class CommentUpdateMessage extends APIMessage<Msg> {
	}

	public static enum Msg implements IAPIMessageEnum<CommentUpdateMessage> {
		MissingComment(MessageType.Error, "Please complete your message."),
		/**
		 * The apostrophes in these texts are typographic; MessageFormat would read an ASCII
		 * apostrophe as a quote and drop it from the title.
		 */
		CommentOnContentYouBlocked(MessageType.Error, "You can’t post a comment here because you’ve blocked the author."),
		CommentOnBlockedContent(MessageType.Error, "The author has requested that you don’t post comments here."),
		CommentBan(MessageType.Error, "Your comment was not posted due to a comment ban on your account."),
		CommentEditWindowExpired(MessageType.Error, "Sorry, the window for editing this comment has closed."),
		CommentTooLong(MessageType.Error, "Your comment was not updated because it’s too long.");

		private MessageType type;
		private String formattedMessage;

		private Msg(MessageType type, String formattedMessage) {
			this.type = type;
			this.formattedMessage = formattedMessage;
		}

		@Override
		public CommentUpdateMessage build(Class<CommentUpdateMessage> clazz, Object... args) {
			CommentUpdateMessage message;
			try {
				// Instantiates clazz through its no-argument constructor, which
				// CommentUpdateMessage has implicitly; reflection failures surface as
				// RuntimeException.
				message = clazz.newInstance();
				message.setMessageEnum(this);
				message.setTitle(MessageFormat.format(getFormattedMessage(), args));
				return message;
			} catch (InstantiationException | IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public String getFormattedMessage() {
			return formattedMessage;
		}

		@Override
		public MessageType getType() {
			return type;
		}

		@Override
		public Class<CommentUpdateMessage> getMessageClass() {
			return CommentUpdateMessage.class;
		}
	}
}
