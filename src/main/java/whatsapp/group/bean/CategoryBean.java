/*
 * Plain data holder for one category; CategoryAdpater displays its name and image.
 */
package whatsapp.group.bean;

public class CategoryBean {

    public String id;
    public String name;
    public String image;
    public String description;
}
