/*
 * Payload pairing a PrepareJob, named pac_job in JSON, with its product_list of PrepareJobProduct
 * entries; Gson maps the JSON names, and @Parcel lets PrepareJobSaveChecked$$Parcelable copy both
 * fields, which start null until set.
 */
package dev.ttx.api.model.customresponse;

import com.google.gson.annotations.SerializedName;

import dev.ttx.api.model.PrepareJob;
import dev.ttx.api.model.PrepareJobProduct;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
public class PrepareJobSaveChecked
{
    @SerializedName("pac_job")
    PrepareJob prepareJob;

    @SerializedName("product_list")
    ArrayList<PrepareJobProduct> prepareJobProductList;

    public PrepareJob getPrepareJob() {
        return prepareJob;
    }

    public void setPrepareJob(PrepareJob prepareJob) {
        this.prepareJob = prepareJob;
    }

    public ArrayList<PrepareJobProduct> getPrepareJobProductList() {
        return prepareJobProductList;
    }

    public void setPrepareJobProductList(ArrayList<PrepareJobProduct> prepareJobProductList) {
        this.prepareJobProductList = prepareJobProductList;
    }
}
