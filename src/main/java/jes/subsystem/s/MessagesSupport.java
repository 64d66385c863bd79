/*
 * Exposes the Spring MessageSource through static methods, captured when the component is
 * constructed, so code without injection can resolve message codes.
 */
package jes.subsystem.s;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * 国际化信息（messageSource），locale为null时取当前请求的locale。
 */
@Component
public class MessagesSupport {

	private static MessageSource messageSource;

	@Autowired
	public MessagesSupport(MessageSource source) {
		messageSource = source;
	}

	/**
	 * Without a default, a missing code makes MessageSource throw NoSuchMessageException.
	 */
	public static String getMessage(String code, Object[] args, Locale locale) {
		return messageSource.getMessage(code, args, locale == null ? LocaleContextHolder.getLocale() : locale);
	}

	/**
	 * Returns defaultMessage when the code is not found.
	 */
	public static String getMessage(String code, Object[] args, String defaultMessage, Locale locale) {
		return messageSource.getMessage(code, args, defaultMessage, locale == null ? LocaleContextHolder.getLocale() : locale);
	}

	/** 日志及提示用的信息 */
	public static String getLoggerMessage(String code, Object[] args) {
		// Passing a null locale makes the message use the current thread's locale from
		// LocaleContextHolder.
		return getMessage(code, args, null);
	}
}
