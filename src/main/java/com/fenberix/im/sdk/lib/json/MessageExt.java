/*
 * Carries per-message display extras as one mutable bean with a getter and setter for every field.
 * These cover the avatar, colors, VIP and medal badges, levels, role, sex, third-party id and
 * name, a voice marker and a free-form ext string. Nothing is computed or checked, and values are
 * stored exactly as given. Unset fields stay null, except role and sex, which default to 0 because
 * they are primitive bytes.
 */
package com.fenberix.im.sdk.lib.json;

/**
 * 消息相关参数
 */
public class MessageExt {
    // 用户头像url
    private String headUrl;
    // 消息内容颜色
    private String msgContentColor;
    // 角色
    private byte role;
    // 性别
    private byte sex;
    // 勋章url
    private String medalIconUrl;
    // 勋章等级
    private Integer medalValue;
    // vip字体颜色
    private String vipTxtColor;
    // vip图标url
    private String vipIcon;
    // vip等级
    private String vipLevel;
    // 用户等级
    private String userLevel;
    // 第三方用户Id
    private String thirdUserId;
    // 第三方用户昵称
    private String thirdUserName;

    // 语音标示
    private String voice;
    
    /**
     * Untyped extra string; no format is enforced here.
     */
    private String ext;
    
    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getMsgContentColor() {
        return msgContentColor;
    }

    public void setMsgContentColor(String msgContentColor) {
        this.msgContentColor = msgContentColor;
    }

    /**
     * Primitive byte, so an absent role reads as 0, indistinguishable from an explicit 0.
     */
    public byte getRole() {
        return role;
    }

    public void setRole(byte role) {
        this.role = role;
    }

    public byte getSex() {
        return sex;
    }

    public void setSex(byte sex) {
        this.sex = sex;
    }

    public String getMedalIconUrl() {
        return medalIconUrl;
    }

    public void setMedalIconUrl(String medalIconUrl) {
        this.medalIconUrl = medalIconUrl;
    }

    /**
     * Boxed Integer, so callers that unbox it should expect null when no medal value was set.
     */
    public Integer getMedalValue() {
        return medalValue;
    }

    public void setMedalValue(Integer medalValue) {
        this.medalValue = medalValue;
    }

    public String getVipTxtColor() {
        return vipTxtColor;
    }

    public void setVipTxtColor(String vipTxtColor) {
        this.vipTxtColor = vipTxtColor;
    }

    public String getVipIcon() {
        return vipIcon;
    }

    public void setVipIcon(String vipIcon) {
        this.vipIcon = vipIcon;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public String getThirdUserName() {
        return thirdUserName;
    }

    public void setThirdUserName(String thirdUserName) {
        this.thirdUserName = thirdUserName;
    }

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

}
