package com.obsalio;

/**
 * One item of a slider, carousel or product-discovery push (Gson; the JSON keys are the field names).
 */
public class ObsalioCarouselObject {

  private String picturePath;
  private String contextTitle;
  private String contextText;
  private String buttonText;
  private String buttonBackgroundColor;

  /** The image URL. */
  public String getPicturePath() {
    return picturePath;
  }

  public String getContextTitle() {
    return contextTitle;
  }

  public String getContextText() {
    return contextText;
  }

  public String getButtonText() {
    return buttonText;
  }

  public String getButtonBackgroundColor() {
    return buttonBackgroundColor;
  }
}
