/*
 * A plain holder for one catalog entry, with a name, a link, an icon and an account link. Each
 * field stays null until its setter is called.
 */
package roman.collagephotovideo.Splash;

/**
 * One entry of the more-apps catalog.
 */
public class AppItem {

	private String name;
	private String link;
	private String icon;
	private String accountLink;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAccountLink() {
		return accountLink;
	}

	public void setAccountLink(String accountLink) {
		this.accountLink = accountLink;
	}
}
