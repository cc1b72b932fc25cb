/*
 * Plain data holder for one promoted app; AppAdpater reads name, app_desc, app_img_url and
 * app_url.
 */
package whatsapp.group.bean;

public class AppBean {

    public String id;
    public String name;
    public String app_url;
    public String app_img_url;
    public String link;
    public String category;
    public String language;

    public String app_desc;
}
