/*
 * Defines the response envelope for an Apple in-app subscription call, pairing a subscription
 * payload with messages built from the Msg enum. Each Msg constant holds an error type and a
 * MessageFormat pattern. build turns a constant into an AppleIAPSubscriptionMessage whose title is
 * that pattern filled with the given arguments.
 */
package com.zalsanex.api.services.om;

import com.zalsanex.api.om.AAppleIAPSubscription;

import java.text.MessageFormat;

public class AppleIAPSubscriptionResponse extends APIResponseEnvelope<AAppleIAPSubscription, AppleIAPSubscriptionResponse.AppleIAPSubscriptionMessage> {

	public static enum Msg implements IAPIMessageEnum<AppleIAPSubscriptionMessage> {
		SubscriptionAlreadyExpired(MessageType.Error, "{0}"),
		SubscriptionBelongsToAnotherMember(MessageType.Error, "{0}"),
		UnexpectedError(MessageType.Error, "An unexpected error occurred while processing your payment. Please contact support@shop.example if your subscription details aren’t as you expect.");
		
		private Msg(MessageType type, String formattedMessage) {
			this.type = type;
			this.formattedMessage = formattedMessage;
		}
		
		@Override
		public AppleIAPSubscriptionMessage build(Class<AppleIAPSubscriptionMessage> clazz, Object... args) {
			AppleIAPSubscriptionMessage message;
			try {
				// Needs the public no-argument constructor of clazz; a reflection failure is
				// rethrown as a RuntimeException. For SubscriptionAlreadyExpired with args
				// ("Expired"), the pattern {0} yields the title Expired, while with no args the
				// title stays {0}.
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
		private MessageType type;
		private String formattedMessage;
		@Override
		public Class<AppleIAPSubscriptionMessage> getMessageClass() {
			return AppleIAPSubscriptionMessage.class;
		}
	}
	
	public static class AppleIAPSubscriptionMessage extends APIMessage<AppleIAPSubscriptionResponse.Msg> {
		
	}
}
