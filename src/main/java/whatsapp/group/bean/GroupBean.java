/*
 * Data for one group, Serializable so it can be passed as an Intent extra.
 */
package whatsapp.group.bean;

import java.io.Serializable;

public class GroupBean implements Serializable{

    public String id;
    public String name;
    public String link;
    public String category;
    public String language;
}
