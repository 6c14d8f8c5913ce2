package com.briterio.base.model.service

import co.selrania.android.serviceprovider.core.IService

/**
 * Augmented reality support of the device, registered by the ar module. A null answer means the
 * service cannot tell (yet).
 */
interface ArService : IService {

	fun deviceSupportsAr(): Boolean?

	fun isArCoreInstalled(): Boolean?
}
