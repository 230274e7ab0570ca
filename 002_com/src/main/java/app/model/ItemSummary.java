/*
 * Mutable holder for one message-style list entry. MessageItemView reads it to draw rows, and
 * DetailForm reads it to build the detail page.
 */
package app.model;

import com.ui.kit.OffscreenCanvas;

public class ItemSummary {
    private String name;
    private String link;
    /**
     * DetailForm uses this value as the address of the detail page it loads, not as displayed
     * text.
     */
    private String title;
    /**
     * Shown after the link and "~" both in the row and in the detail page's date line.
     */
    private String date;
    private String author;
    private String subtitle;
    private OffscreenCanvas image;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link){
        this.link = link;
    }

    public void setDate(String date){
        this.date = date;
    }

    public void setName(String value) {
        name = value;
    }

    public void setAuthor(String author){
        this.author = author;
    }
    
    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }

    public String getSubtitle(){
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getLink(){
        return link;
    }

    public String getDate(){
        return date;
    }

    public String getName() {
        return name;
    }

    public OffscreenCanvas getImage(){
        return image;
    }
}
