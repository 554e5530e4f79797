/*
 * A lazily created singleton that implements the medicine-company business callback. It opens an
 * article attachment, either as a link or as an archived file.
 */
package com.bellalia.dgroupdoctorcompany;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bellalia.common.BellaliaBusinessCallBack;
import com.bellalia.imsdk.archive.ArchiveUtils;
import com.bellalia.dgroupdoctorcompany.utils.ReceiverUtils;
import com.bellalia.imsdk.archive.entity.ArchiveItem;
import com.bellalia.qa.model.MaterialDetailResult;

public class MedicineCompanyIml implements BellaliaBusinessCallBack.MedicineCompany{
    private static MedicineCompanyIml iml;
    private MedicineCompanyIml(){

    }
    /**
     * Creates the instance on the first call; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static MedicineCompanyIml getInstance(){
        if (iml == null) {
            synchronized (MedicineCompanyIml.class) {
                if (iml == null) {
                    iml = new MedicineCompanyIml();
                }
            }
        }
        return iml;
    }
    @Override
    public void openFileAction(Context context, Object o) {
        // 打开文章附件连接
        if (o != null && o instanceof MaterialDetailResult.Data.Attachment){
            MaterialDetailResult.Data.Attachment attachment = (MaterialDetailResult.Data.Attachment) o;
            if (!TextUtils.isEmpty(attachment.getLink())) {
                ReceiverUtils.processReceive(context,attachment.getLink());
            }else if (attachment.getFile() != null){
                ArchiveItem item = new ArchiveItem(
                        attachment.getFile().getFile_id(),
                        attachment.getFile().getFile_url(),
                        attachment.getFile().getFile_name(),
                        attachment.getFile().getSuffix(),
                        ""+attachment.getFile().getSize());
                // The context is cast here, so this branch needs an Activity context.
                ArchiveUtils.goArchiveDetailActivity((Activity) context, item);
            }
        }
    }
}
