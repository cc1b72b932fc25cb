/*
 * Plain data holder pairing a language id with its name.
 */
package whatsapp.group.bean;

public class LanguageBean {

    public String id;
    public String name;
}
