/*
 * Carries the outcome of a coin exchange (amounts, coin, order and payout-account details and a
 * status) so it can be passed as a Parcel. Fields are filled through setters or restored by the
 * Parcel constructor. writeToParcel and that constructor must list the same eleven fields in the
 * same order and with the same types. Only the fields declared in this class are written to the
 * parcel.
 */
package com.vallavan.lib.leto.mgc.thirdparty;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ExchangeResult extends ThirdpartyResult implements Parcelable {
    /**
     * Numeric fields start at zero and string fields at the empty string, so a fresh result
     * returns no null until a setter or a parcel supplies one.
     */
    private int _amount = 0;
    private int _receivedAmount = 0;
    private int _coin = 0;
    private String _symbol = "";
    private String _orderId = "";
    /**
     * Type and status start at non-zero defaults, which stay in place unless a setter or the
     * Parcel constructor replaces them.
     */
    private int _type = 3;
    private String _account = "";
    private String _realName = "";
    private String _bankCode = "";
    private String _paymentNo = "";
    private int _status = 1;


    public String getAccount() {
        return _account;
    }

    public int getAmount() {
        return _amount;
    }

    public String getBankCode() {
        return _bankCode;
    }


    public int getCoin() {
        return _coin;
    }

    public String getOrderId() {
        return _orderId;
    }

    public String getPaymentNo() {
        return _paymentNo;
    }

    public String getRealName() {
        return _realName;
    }

    public int getReceivedAmount() {
        return _receivedAmount;
    }
    public int getStatus() {
        return _status;
    }

    public String getSymbol() {
        return _symbol;
    }
    public int getType() {
        return _type;
    }
    public void setAccount(String account) {
        _account=account;
    }

    public void setAmount(int amount) {
        _amount=amount;
    }

    public void setBankCode(String bankCode) {
        _bankCode=bankCode;
    }

    public void setCoin(int coin) {
        _coin=coin;
    }

    public void setOrderId(String orderId) {
        _orderId=orderId;
    }


    public void setPaymentNo(String paymentNo) {
        _paymentNo=paymentNo;
    }

    public void setRealName(String realName) {
        _realName=realName;
    }

    public void setReceivedAmount(int receivedAmount) {
        _receivedAmount=receivedAmount;
    }

    public void setStatus(int status) {
        _status=status;
    }
    public void setSymbol(String symbol) {
        _symbol=symbol;
    }

    public void setType(int type) {
        _type=type;
    }

    public ExchangeResult() { }

    /**
     * Writes amount, received amount, coin, symbol, order id, type, account, real name, bank code,
     * payment number and status in that order. Adding or reordering a field here without the same
     * change in the Parcel constructor shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_amount);
        dest.writeInt(_receivedAmount);
        dest.writeInt(_coin);
        dest.writeString(_symbol);
        dest.writeString(_orderId);
        dest.writeInt(_type);
        dest.writeString(_account);
        dest.writeString(_realName);
        dest.writeString(_bankCode);
        dest.writeString(_paymentNo);
        dest.writeInt(_status);
    }

    /**
     * createFromParcel and newArray delegate to typed helpers, so unparceling always goes through
     * the Parcel constructor.
     */
    public static final Creator<ExchangeResult> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return newResultFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createResultArray(size);
        }

        public ExchangeResult newResultFromParcel(Parcel in) {

            return new ExchangeResult(in);
        }
        public ExchangeResult[] createResultArray(int size) {

            return new ExchangeResult[size];
        }
    };

    /**
     * Reads in exactly the write order. A null string that was written comes back as null and
     * replaces the empty-string default.
     */
    public ExchangeResult(Parcel in) {
        _amount = in.readInt();
        _receivedAmount = in.readInt();
        _coin = in.readInt();
        _symbol = in.readString();
        _orderId = in.readString();
        _type = in.readInt();
        _account = in.readString();
        _realName = in.readString();
        _bankCode = in.readString();
        _paymentNo = in.readString();
        _status = in.readInt();
    }


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
