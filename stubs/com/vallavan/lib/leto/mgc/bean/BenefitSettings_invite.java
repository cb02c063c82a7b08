// Stand-in for the game SDK's BenefitSettings_invite (com.vallavan.lib.leto.mgc.bean): the invite part of
// the benefit settings (GetBenefitsSettingResultBean), Gson field names.
package com.vallavan.lib.leto.mgc.bean;

public class BenefitSettings_invite {
    public int coins;
}
