/*
 * Mutable holder for one list item's text fields and two images, filled through setters and read
 * by the list renderers and PageBuilder. Setters store values as given with no checks, so every
 * field stays null until it is set.
 */
package app.model;

import com.ui.kit.OffscreenCanvas;

public class ItemInfo {
    /**
     * PageBuilder and the renderers compare this against "更多.." to treat the row as a link to a
     * longer list rather than as an item.
     */
    private String name;
    /**
     * Shown as the secondary line under the name in list rows and on the detail page.
     */
    private String link;
    private String title;
    private String date;
    private String author;
    private String category;
    private String source;
    private String subtitle;
    private String description;
    private OffscreenCanvas image;
    /**
     * PageBuilder scales a thumbnail only when its width is exactly 192; otherwise it is shown at
     * its own size.
     */
    private OffscreenCanvas thumbnail;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String value) {
        name = value;
    }

    public void setLink(String link){
        this.link = link;
    }

    public void setImage(OffscreenCanvas image){
        this.image = image;
    }

    public void setThumbnail(OffscreenCanvas thumbnail){
        this.thumbnail = thumbnail;
    }

    public void setDate(String date){
        this.date = date;
    }

    public void setAuthor(String author){
        this.author = author;
    }

    public void setCategory(String category){
        this.category = category;
    }

    public void setSource(String source){
        this.source = source;
    }

    public void setSubtitle(String subtitle){
        this.subtitle = subtitle;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return this.description;
    }

    public String getSubtitle(){
        return this.subtitle;
    }

    public OffscreenCanvas getThumbnail(){
        return this.thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getLink(){
        return link;
    }

    public String getName() {
        return name;
    }

    public OffscreenCanvas getImage(){
        return image;
    }

    public String getDate(){
        return date;
    }

    public String getAuthor(){
        return author;
    }

    public String getCategory(){
        return category;
    }

    public String getSource(){
        return source;
    }
}
