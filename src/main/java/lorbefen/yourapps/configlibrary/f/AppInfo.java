/*
 * Plain holder for one promoted app read from the list JSON.
 */
package lorbefen.yourapps.configlibrary.f;

public class AppInfo {

	public String title;
	public String description;
	public String shortDescription;
	public String packageName;
	public String iconUrl;
	public float rating;
}
