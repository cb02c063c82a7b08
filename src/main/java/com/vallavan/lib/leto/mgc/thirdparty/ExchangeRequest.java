package com.vallavan.lib.leto.mgc.thirdparty;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.vallavan.lib.leto.mgc.util.MGCApiUtil;

/**
 * Request handed to the host to exchange game coin; parcels the inherited identity fields together
 * with game id and coin.
 */
@Keep
public class ExchangeRequest extends ThirdpartyRequest implements Parcelable {
    private String _gameId;
    private int _coin;

    public ExchangeRequest(Context context) {
        super(context);
    }

    public ExchangeRequest(Context context, String gameId, int coin) {
        super(context);
        _gameId = gameId;
        _coin = coin;
    }

    public String getGameId()
    {
        return _gameId;
    }

    public int getCoin()
    {
        return _coin;
    }

    public void setGameId(String gameId)
    {
        _gameId = gameId;
    }

    public void setCoin(int coin)
    {
        _coin = coin;
    }

    /**
     * Reporting is delegated; this request keeps no state about the outcome.
     */
    public void notifyExchangeResult(Context context, ExchangeResult result) {
        MGCApiUtil.reportThirdpartyExchange(context, result);
    }

    /**
     * Writes user id, guid, token, game id and coin in that order; the Parcel constructor must read
     * them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_userId);
        dest.writeString(_guid);
        dest.writeString(_token);
        dest.writeString(_gameId);
        dest.writeInt(_coin);
    }

    public static final Creator<ExchangeRequest> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return newRequestFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createRequestArray(size);
        }

        public ExchangeRequest newRequestFromParcel(Parcel in) {

            return new ExchangeRequest(in);
        }
        public ExchangeRequest[] createRequestArray(int size) {

            return new ExchangeRequest[size];
        }
    };

    /**
     * Restores the identity fields, game id and coin in the order they were written.
     */
    public ExchangeRequest(Parcel in) {
        _userId = in.readString();
        _guid = in.readString();
        _token = in.readString();
        _gameId = in.readString();
        _coin = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
