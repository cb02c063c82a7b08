/*
 * Empty marker class whose only content is the @BindingBuildInfo annotation.
 */
package com.zalratec.hailiangxs;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingBuildInfo {
}
