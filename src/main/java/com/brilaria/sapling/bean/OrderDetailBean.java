/*
 * Models an order detail as nested holders: OrderDetailBean keeps a list of MesDetailBean, and
 * each of those keeps a list of GoodDetailBean. Values are stored exactly as given, and no method
 * converts, checks or computes anything. Most amounts, times and texts are Strings, while oid,
 * payWay, sure, status and buycount are ints. Some fields are private with getter and setter pairs
 * and others are public with no accessors, so reading a full order needs both styles.
 */
package com.brilaria.sapling.bean;

import java.util.List;

/**
 * 订单详情
 *
 */
public class OrderDetailBean {

    /**
     * Null until set; the getter returns the stored list itself, so changes made through it show
     * in this bean.
     */
    private List<MesDetailBean> mesDetail;

    public List<MesDetailBean> getMesDetail() {
        return mesDetail;
    }

    public void setMesDetail(List<MesDetailBean> mesDetail) {
        this.mesDetail = mesDetail;
    }

    /**
     * Static nested class, so instances can be created and used without an OrderDetailBean.
     */
    public static class MesDetailBean {

        /**
         * oid is an int while formoid is a String; nothing here links the two or checks that they
         * agree.
         */
        private int oid;
        private String formoid;
        /**
         * recName, recPhone and adress are kept as given; adress keeps that spelling in its
         * accessor names.
         */
        private String recName;
        private String recPhone;
        private String adress;
        /**
         * downTime, endtime, payTime, sendTime and finishTime are plain Strings, so no format is
         * enforced, and ordering them needs parsing by the caller.
         */
        private String downTime;
        private String endtime;
        /**
         * payWay and sure are ints that read 0 when never set, so 0 cannot be told apart from a
         * missing value.
         */
        private int payWay;
        private String payTime;
        private String sendTime;
        private String finishTime;
        private int sure;
        /**
         * pack, soil and leaveMessage are free Strings; empty and null stay distinct because
         * nothing normalises them.
         */
        private String pack;
        private String soil;
        private String leaveMessage;
        /**
         * The four money values are Strings, so any sum or comparison must parse them first;
         * nothing here rounds or checks them.
         */
        private String sumMoney;
        private String sureMoney;
        private String inMoney;
        private String fapiaoMoney;
        private String head;
        /**
         * buyuserid and sellid are Strings, unlike the int oid.
         */
        private String buyuserid;
        /**
         * buyusernick and sellnick are stored beside the ids with no check that they match.
         */
        private String buyusernick;
        private String sellid;
        private String sellnick;
        /**
         * The o-prefixed values from oheight to ofrom are unchecked Strings, each with its own
         * getter and setter.
         */
        private String oheight;
        private String ocrown;
        private String oleft;
        private String obottom;
        private String omj;
        private String otop;
        private String omore;
        private String ofrom;
        /**
         * orderType through timeE are public and have no getters or setters, so callers read and
         * write these fields directly.
         */
        public String orderType;
        public String carid;
        public String center;
        public String start;
        public String end;
        public String phone;
        public String timeS;
        public String timeE;

        /**
         * status is a private int with accessors, while backStatus below is a public String; they
         * are separate values, and nothing keeps them in step.
         */
        private int status;
        public String backStatus;
        /**
         * Null until set; as with mesDetail, the getter hands back the stored list itself.
         */
        private List<GoodDetailBean> goodDetail;

        public int getOid() {
            return oid;
        }

        public void setOid(int oid) {
            this.oid = oid;
        }

        public String getFormoid() {
            return formoid;
        }

        public void setFormoid(String formoid) {
            this.formoid = formoid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getRecName() {
            return recName;
        }

        public void setRecName(String recName) {
            this.recName = recName;
        }

        public String getRecPhone() {
            return recPhone;
        }

        public void setRecPhone(String recPhone) {
            this.recPhone = recPhone;
        }

        public String getAdress() {
            return adress;
        }

        public void setAdress(String adress) {
            this.adress = adress;
        }

        public String getDownTime() {
            return downTime;
        }

        public void setDownTime(String downTime) {
            this.downTime = downTime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public int getPayWay() {
            return payWay;
        }

        public void setPayWay(int payWay) {
            this.payWay = payWay;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getFinishTime() {
            return finishTime;
        }

        public void setFinishTime(String finishTime) {
            this.finishTime = finishTime;
        }

        public int getSure() {
            return sure;
        }

        public void setSure(int sure) {
            this.sure = sure;
        }

        public String getPack() {
            return pack;
        }

        public void setPack(String pack) {
            this.pack = pack;
        }

        public String getSoil() {
            return soil;
        }

        public void setSoil(String soil) {
            this.soil = soil;
        }

        public String getLeaveMessage() {
            return leaveMessage;
        }

        public void setLeaveMessage(String leaveMessage) {
            this.leaveMessage = leaveMessage;
        }

        public String getSumMoney() {
            return sumMoney;
        }

        public void setSumMoney(String sumMoney) {
            this.sumMoney = sumMoney;
        }

        public String getSureMoney() {
            return sureMoney;
        }

        public void setSureMoney(String sureMoney) {
            this.sureMoney = sureMoney;
        }

        public String getInMoney() {
            return inMoney;
        }

        public void setInMoney(String inMoney) {
            this.inMoney = inMoney;
        }

        public String getFapiaoMoney() {
            return fapiaoMoney;
        }

        public void setFapiaoMoney(String fapiaoMoney) {
            this.fapiaoMoney = fapiaoMoney;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getBuyuserid() {
            return buyuserid;
        }

        public void setBuyuserid(String buyuserid) {
            this.buyuserid = buyuserid;
        }

        public String getBuyusernick() {
            return buyusernick;
        }

        public void setBuyusernick(String buyusernick) {
            this.buyusernick = buyusernick;
        }

        public String getSellid() {
            return sellid;
        }

        public void setSellid(String sellid) {
            this.sellid = sellid;
        }

        public String getSellnick() {
            return sellnick;
        }

        public void setSellnick(String sellnick) {
            this.sellnick = sellnick;
        }

        public String getOheight() {
            return oheight;
        }

        public void setOheight(String oheight) {
            this.oheight = oheight;
        }

        public String getOcrown() {
            return ocrown;
        }

        public void setOcrown(String ocrown) {
            this.ocrown = ocrown;
        }

        public String getOleft() {
            return oleft;
        }

        public void setOleft(String oleft) {
            this.oleft = oleft;
        }

        public String getObottom() {
            return obottom;
        }

        public void setObottom(String obottom) {
            this.obottom = obottom;
        }

        public String getOmj() {
            return omj;
        }

        public void setOmj(String omj) {
            this.omj = omj;
        }

        public String getOtop() {
            return otop;
        }

        public void setOtop(String otop) {
            this.otop = otop;
        }

        public String getOmore() {
            return omore;
        }

        public void setOmore(String omore) {
            this.omore = omore;
        }

        public String getOfrom() {
            return ofrom;
        }

        public void setOfrom(String ofrom) {
            this.ofrom = ofrom;
        }

        public List<GoodDetailBean> getGoodDetail() {
            return goodDetail;
        }

        public void setGoodDetail(List<GoodDetailBean> goodDetail) {
            this.goodDetail = goodDetail;
        }

        /**
         * Static nested class for the entries of goodDetail; it can be created without an
         * enclosing MesDetailBean.
         */
        public static class GoodDetailBean {

            /**
             * id is a String here, whereas the order's oid is an int.
             */
            private String id;
            private String goodName;
            /**
             * price is a String and buycount an int, so a line total requires parsing price first;
             * this class computes no total.
             */
            private String price;
            private int buycount;
            private String img;

            /**
             * attr and the fields from more to form are public with no accessors; only id,
             * goodName, price, buycount and img have getters and setters.
             */
            public String attr;

            public String more;
            public String stop;
            public String sup;
            public String height;
            public String sleft;
            public String sland;
            public String form;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getGoodName() {
                return goodName;
            }

            public void setGoodName(String goodName) {
                this.goodName = goodName;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public int getBuycount() {
                return buycount;
            }

            public void setBuycount(int buycount) {
                this.buycount = buycount;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }
        }
    }
}
