package com.brilaria.sapling.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * Profile of the logged-in user, as returned by user_login / person_center and cached in the
 * local database (table USER_INFO_BEAN, looked up by uid).
 * <p>
 * flage: 0 none, 1 real-name, 2 company, 3 planter. farauth / comauth / trueauth: -1 none,
 * 0 pending, 1 passed, 2 rejected. mymoney is the balance shown as text (e.g. "128.50").
 */
@Entity
public class UserInfoBean {

    @Id(autoincrement = true)
    private Long id;
    private String uid;
    private String token;
    private String nick;
    private String img;
    private String phone;
    private String mymoney;
    private String aliaccount;
    private String aliname;
    private String paypwd;
    private int flage;
    private int farauth;
    private int comauth;
    private int trueauth;
    private String pid;
    private String cid;
    private String aid;
    private String pname;
    private String cname;
    private String aname;
    private String adress;

    @Generated(hash = 1403931346)
    public UserInfoBean(Long id, String uid, String token, String nick, String img, String phone, String mymoney, String aliaccount, String aliname, String paypwd, int flage, int farauth, int comauth, int trueauth, String pid, String cid, String aid, String pname, String cname, String aname, String adress) {
        this.id = id;
        this.uid = uid;
        this.token = token;
        this.nick = nick;
        this.img = img;
        this.phone = phone;
        this.mymoney = mymoney;
        this.aliaccount = aliaccount;
        this.aliname = aliname;
        this.paypwd = paypwd;
        this.flage = flage;
        this.farauth = farauth;
        this.comauth = comauth;
        this.trueauth = trueauth;
        this.pid = pid;
        this.cid = cid;
        this.aid = aid;
        this.pname = pname;
        this.cname = cname;
        this.aname = aname;
        this.adress = adress;
    }

    @Generated(hash = 1279772520)
    public UserInfoBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNick() {
        return this.nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMymoney() {
        return this.mymoney;
    }

    public void setMymoney(String mymoney) {
        this.mymoney = mymoney;
    }

    public String getAliaccount() {
        return this.aliaccount;
    }

    public void setAliaccount(String aliaccount) {
        this.aliaccount = aliaccount;
    }

    public String getAliname() {
        return this.aliname;
    }

    public void setAliname(String aliname) {
        this.aliname = aliname;
    }

    public String getPaypwd() {
        return this.paypwd;
    }

    public void setPaypwd(String paypwd) {
        this.paypwd = paypwd;
    }

    public int getFlage() {
        return this.flage;
    }

    public void setFlage(int flage) {
        this.flage = flage;
    }

    public int getFarauth() {
        return this.farauth;
    }

    public void setFarauth(int farauth) {
        this.farauth = farauth;
    }

    public int getComauth() {
        return this.comauth;
    }

    public void setComauth(int comauth) {
        this.comauth = comauth;
    }

    public int getTrueauth() {
        return this.trueauth;
    }

    public void setTrueauth(int trueauth) {
        this.trueauth = trueauth;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCid() {
        return this.cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPname() {
        return this.pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getCname() {
        return this.cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getAname() {
        return this.aname;
    }

    public void setAname(String aname) {
        this.aname = aname;
    }

    public String getAdress() {
        return this.adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

}
