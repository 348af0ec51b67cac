package android.com.elredor.service.social;

/**
 * A message to publish: its text, a media URL and a link with its text and caption.
 */
public class Message {

	private String message;

	private String mediaURL;

	private String linkURL;

	private String linkText;

	private String linkCaption;

	/**
	 * Arguments in order are text, media URL, link URL, link text and caption, all kept unchecked.
	 */
	public Message(String message, String mediaURL, String linkURL, String linkText, String linkCaption) {
		this.message = message;
		this.mediaURL = mediaURL;
		this.linkURL = linkURL;
		this.linkText = linkText;
		this.linkCaption = linkCaption;
	}

	public String getMessage() {
		return message;
	}

	public String getMediaURL() {
		return mediaURL;
	}

	public String getLinkURL() {
		return linkURL;
	}

	public String getLinkText() {
		return linkText;
	}

	public String getLinkCaption() {
		return linkCaption;
	}
}
