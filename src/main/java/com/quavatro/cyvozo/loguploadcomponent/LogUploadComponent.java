/*
 * In beforeAppCreate, registers with the ServiceLocator singleton a provider built from the
 * LogUploaderImpl constructor for the LogUploader type.
 */
package com.quavatro.cyvozo.loguploadcomponent;

import android.app.Application;

import com.wellara.core.component.AppComponent;
import com.wellara.core.provider.Providers;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.loguploadcomponent.api.LogUploader;

public class LogUploadComponent implements AppComponent {

    @Override
    public void beforeAppCreate(Application application) {
        ServiceLocator.getInstance().register(LogUploader.class, Providers.of(com.quavatro.cyvozo.loguploadcomponent.impl.LogUploaderImpl::new));
    }

}
