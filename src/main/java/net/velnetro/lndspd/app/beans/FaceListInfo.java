/*
 * Binds a JSON object holding a name and a collection of FaceInfo elements, skipping unknown keys.
 * The field is typed as ArrayList, so Jackson creates an ArrayList when it fills the field.
 */
package net.velnetro.lndspd.app.beans;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FaceListInfo {
  
  @JsonProperty("collection")
  private ArrayList<FaceInfo> collection;
  
  @JsonProperty("name")
  private String name;
  
  public ArrayList<FaceInfo> getCollection() {
    return collection;
  }
  
  public String getName() {
    return name;
  }
  
  public void setCollection(ArrayList<FaceInfo> collection) {
    this.collection = collection;
  }
  
  public void setName(String name) {
    this.name = name;
  }
}
