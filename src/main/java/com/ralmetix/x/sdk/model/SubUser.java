/*
 * Holds one sub-account entry: an id, a nickname and a default flag stored as a Long, where 2
 * marks the default entry and 1 any other.
 */
package com.ralmetix.x.sdk.model;

/**
 * 子账号（角色）
 */
public class SubUser {
    private static final Long DEFAULT = 2L;
    private Long subPid;
    private String nickName;
    private Long isDefault;

    public Long getSubPid() {
        return subPid;
    }

    public String getNickName() {
        return nickName;
    }

    public Long getIsDefault() {
        return isDefault;
    }

    /**
     * True only when isDefault equals 2; a null or 1 value gives false.
     */
    public Boolean checked(){
        return DEFAULT.equals(isDefault);
    }

    public void setSubPid(Long subPid) {
        this.subPid = subPid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setIsDefault(Long isDefault) {
        this.isDefault = isDefault;
    }

    public static SubUser create(Long subPid, String nickName, Boolean isDefault){
        SubUser user = new SubUser();
        user.setSubPid(subPid);
        user.setNickName(nickName);
        // The Boolean is unboxed here, so a null isDefault argument throws NullPointerException.
        user.setIsDefault(isDefault ? DEFAULT : 1L);
        return user;
    }
}
