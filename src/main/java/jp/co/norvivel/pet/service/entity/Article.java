package jp.co.norvivel.pet.service.entity;

import jp.co.norvivel.pet.util.Utils;
import jp.quademex.service.BaseInfo;
import jp.quademex.service.JsonAnnotation;

/**
 * Article entity filled from JSON keys. Title and body are HTML-converted on read. Type and seen
 * type are parsed from strings on each call, so they must hold numeric text when read.
 */
public class Article extends BaseInfo {
    public static final int ARTICLE_FROM_XML = 2;

    public enum ScreenType {
        NORMAL, NONE, RESETTABLE
    }

    public enum BlogOrCampaign {
        Blog, Campaign
    }

    /**
     * serial id
     */
    private static final long serialVersionUID = 1L;

    /**
     * article type
     */
    @JsonAnnotation(key = "type")
    private String mArticleType;

    /**
     * category
     */
    @JsonAnnotation(key = "category")
    private String mCategory;

    /**
     * image path
     */
    @JsonAnnotation(key = "image_path")
    private String mImagePath;

    /**
     * title
     */
    @JsonAnnotation(key = "title")
    private String mTitle;

    /**
     * body
     */
    @JsonAnnotation(key = "body")
    private String mBody;

    /**
     * URL for content
     */
    @JsonAnnotation(key = "url")
    private String mUrl;

    /**
     * high light flag
     */
    @JsonAnnotation(key = "highlight_flag")
    private String mIsHighLightFlag;

    /**
     * Normaly : 0 Show in new: 1 Viewed : 2
     */
    @JsonAnnotation(key = "seen_type")
    private String mScreenType;

    /**
     * id
     */
    @JsonAnnotation(key = "id")
    private String mId;

    /**
     * pushish date
     */
    @JsonAnnotation(key = "created")
    private String mPublishedDate;

    /**
     * is new
     */
    @JsonAnnotation(key = "new")
    private String mIsNew;

    @JsonAnnotation(key = "blog_id")
    private String blogId;

    @JsonAnnotation(key = "blog_campaign_type")
    private String mBlogOrCampaign;

    /**
     * get article type
     * 
     * @return the articleType
     */
    public int getArticleType() {
        // Integer.parseInt throws NumberFormatException if the stored type is null or not numeric.
        // No default is applied here.
        return Integer.parseInt(mArticleType);
    }

    /**
     * set article type
     * 
     * @param articleType the articleType to set
     */
    public void setArticleType(String articleType) {
        this.mArticleType = articleType;
    }

    /**
     * get category
     * 
     * @return the mCategory
     */
    public String getCategory() {
        return mCategory;
    }

    /**
     * set category
     * 
     * @param category the mCategory to set
     */
    public void setCategory(String category) {
        this.mCategory = category;
    }

    /**
     * get image path
     * 
     * @return the imagePath
     */
    public String getImagePath() {
        return mImagePath;
    }

    /**
     * set image path
     * 
     * @param imagePath the imagePath to set
     */
    public void setImagePath(String imagePath) {
        this.mImagePath = imagePath;
    }

    /**
     * get title
     * 
     * @return the title
     */
    public String getTitle() {
        return Utils.convertHtmlToString(mTitle);
    }

    /**
     * set title
     * 
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * get body
     * 
     * @return the body
     */
    public String getBody() {
        return Utils.convertHtmlToString(mBody);
    }

    /**
     * set body
     * 
     * @param body the body to set
     */
    public void setBody(String body) {
        this.mBody = body;
    }

    /**
     * get url
     * 
     * @return the url
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * set url
     * 
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * is high light flag
     * 
     * @return the isHighLightFlag
     */
    public boolean isHighLightFlag() {
        // A null value or anything but "1" reads as false.
        return (mIsHighLightFlag != null && mIsHighLightFlag.equals("1"));
    }

    /**
     * set high light flag
     * 
     * @param hightLightFlag the isHighLightFlag to set
     */
    public void setHighLightFlag(String hightLightFlag) {
        this.mIsHighLightFlag = hightLightFlag;
    }

    /**
     * set high light flag
     * 
     * @param hightLightFlag the isHighLightFlag to set
     */
    public void setHighLightFlag(boolean hightLightFlag) {
        // Stores the same "1"/"0" strings the JSON uses, so the string setter and this one stay
        // interchangeable for isHighLightFlag.
        if (hightLightFlag)
            mIsHighLightFlag = "1";
        else
            mIsHighLightFlag = "0";
    }

    /**
     * get screen type
     * 
     * @return the screenType
     */
    public ScreenType getScreenType() {
        // A null or non-numeric seen_type throws NumberFormatException here. Only values that
        // parse reach the switch.
        int screenType = Integer.parseInt(mScreenType);
        ScreenType screen;
        switch (screenType) {
            case 0:
                screen = ScreenType.NORMAL;
                break;
            // The code maps 1 to NONE, whatever the field comment calls it.
            case 1:
                screen = ScreenType.NONE;
                break;
            case 2:
                screen = ScreenType.RESETTABLE;
                break;
            // Any other number, such as 5 or -1, is treated as NORMAL.
            default:
                screen = ScreenType.NORMAL;
                break;
        }
        return screen;
    }

    /**
     * set screen type
     * 
     * @param screenType the screenType to set
     */
    public void setScreenType(String screenType) {
        this.mScreenType = screenType;
    }

    /**
     * get id
     * 
     * @return the id
     */
    public String getId() {
        return mId;
    }

    /**
     * set id
     * 
     * @param id the mId to set
     */
    public void setId(String id) {
        this.mId = id;

    }

    /**
     * get publised date
     * 
     * @return the PublishedDate
     */
    public String getPublishedDate() {
        return mPublishedDate;
    }

    /**
     * set published date
     * 
     * @param publishedDate the PublishedDate to set
     */
    public void setPublishedDate(String publishedDate) {
        this.mPublishedDate = publishedDate;
    }

    /**
     * is new
     * 
     * @return whether the new flag is "1"
     */
    public boolean isNew() {
        // mIsNew must be non-null. Unlike isHighLightFlag, there is no null check, so an unset
        // value throws NullPointerException.
        return (mIsNew.equals("1"));
    }

    /**
     * set is new
     * 
     * @param isNew
     */
    public void setNew(String isNew) {
        this.mIsNew = isNew;
    }

    /**
     * @return the blogId
     */
    public String getBlogId() {
        return blogId;
    }

    /**
     * @param blog_id the blogId to set
     */
    public void setBlogId(String blog_id) {
        this.blogId = blog_id;
    }

    public BlogOrCampaign getBlogOrCampaign() {
        // Campaign is the fallback. Only a parsed value of 1 gives Campaign, and any other integer
        // gives Blog: "1" gives Campaign, "0" or "2" gives Blog. Null or non-numeric text makes
        // parseInt throw NumberFormatException, which is caught and yields Campaign.
        BlogOrCampaign ret = BlogOrCampaign.Campaign;
        try {
            ret = (Integer.parseInt(mBlogOrCampaign) == 1) ? BlogOrCampaign.Campaign : BlogOrCampaign.Blog;
        }
        catch (NumberFormatException e) {
            ret = BlogOrCampaign.Campaign;
        }
        return ret;
    }

    /**
     * set blog or campaign type
     * 
     * @param blogOrCampaign
     */
    public void setBlogOrCampaign(String blogOrCampaign) {
        this.mBlogOrCampaign = blogOrCampaign;
    }
}
