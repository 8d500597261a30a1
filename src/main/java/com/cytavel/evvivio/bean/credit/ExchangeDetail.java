/*
 * Holds one exchange or prize order as flat fields plus a nested ScratchObject, and turns the
 * integer status into three checks by exact comparison with ScratchRecord's state constants. The
 * checks read status at call time, so setStatus changes their answers at once; a status that
 * matches no constant makes all three false.
 */
package com.cytavel.evvivio.bean.credit;

/**
 * The details of a credit exchange or a lottery prize: order, shipping and the gift. status uses the
 * ScratchRecord states.
 */
public class ExchangeDetail {
    private String order_no;
    /**
     * A numeric id held as a long, apart from the string order_no; the two are set independently.
     */
    private long credit_order_id;
    private long created_at;
    private int status;
    private String name;
    private String mobile;
    private String address;
    private String express_no;
    private String express_type_cn;
    /**
     * Taken as given, not derived from express_no or express_type_cn, so it can be true while
     * those are null.
     */
    private boolean show_express_detail;
    private int quantity;
    /**
     * A long here, while BonusRecord keeps credit in an int.
     */
    private long credit;
    /**
     * May stay null if never set; getObject returns it as is.
     */
    private ScratchObject object;

    public ExchangeDetail() {
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public long getCredit_order_id() {
        return credit_order_id;
    }

    public void setCredit_order_id(long credit_order_id) {
        this.credit_order_id = credit_order_id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExpress_no() {
        return express_no;
    }

    public void setExpress_no(String express_no) {
        this.express_no = express_no;
    }

    public String getExpress_type_cn() {
        return express_type_cn;
    }

    public void setExpress_type_cn(String express_type_cn) {
        this.express_type_cn = express_type_cn;
    }

    public boolean isShow_express_detail() {
        return show_express_detail;
    }

    public void setShow_express_detail(boolean show_express_detail) {
        this.show_express_detail = show_express_detail;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public long getCredit() {
        return credit;
    }

    public void setCredit(long credit) {
        this.credit = credit;
    }

    public ScratchObject getObject() {
        return object;
    }

    public void setObject(ScratchObject object) {
        this.object = object;
    }

    /**
     * True only when status equals STATE_TAKE_DELIVERY; if the three constants differ, at most one
     * of the three helpers is true at a time.
     */
    public boolean isProTakeDelivery() {
        return status == ScratchRecord.STATE_TAKE_DELIVERY;
    }

    public boolean isStateInvalid() {
        return status == ScratchRecord.STATE_INVALID;
    }

    /**
     * Checked by status equality alone; no helper here tests whether address is actually null or
     * empty.
     */
    public boolean isStateUnfilledAddress() {
        return status == ScratchRecord.STATE_UNFILLED_ADDRESS;
    }
}
