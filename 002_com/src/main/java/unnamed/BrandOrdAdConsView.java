/*
 * Extends Brand with a title, author, link, icon, summary and three whole-number fields: rating,
 * page count and year. The parent's fields are written first and the rest follow in declaration
 * order, so readFrom must read them in that same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class BrandOrdAdConsView extends Brand implements Persistable {

  protected String title;
  protected String author;
  protected String url;
  protected String icon;
  protected int rating;
  protected String summary;
  protected int pageCount;
  protected int year;

  public BrandOrdAdConsView() {
  }

  public void readFrom(DataInputStream in) {
    // Reading the parent part first keeps this class in step with writeTo, which also calls super
    // before writing its own fields.
    super.readFrom(in);
    title = (String) Serializer.readObject(in);
    author = (String) Serializer.readObject(in);
    url = (String) Serializer.readObject(in);
    icon = (String) Serializer.readObject(in);
    // Each int goes over the stream as an Integer object and is unboxed here, so a null in that
    // position would fail with NullPointerException.
    rating = ((Integer) Serializer.readObject(in)).intValue();
    summary = (String) Serializer.readObject(in);
    pageCount = ((Integer) Serializer.readObject(in)).intValue();
    year = ((Integer) Serializer.readObject(in)).intValue();
  }

  public void writeTo(DataOutputStream out) {
    super.writeTo(out);
    Serializer.writeObject(title, out);
    Serializer.writeObject(author, out);
    Serializer.writeObject(url, out);
    Serializer.writeObject(icon, out);
    Serializer.writeObject(new Integer(rating), out);
    Serializer.writeObject(summary, out);
    Serializer.writeObject(new Integer(pageCount), out);
    Serializer.writeObject(new Integer(year), out);
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  public int getRating() {
    return  rating;
  }

  public int getPageCount() {
    return pageCount;
  }

  public int getYear() {
    return year;
  }

  public String getSummary() {
    return summary;
  }

}
