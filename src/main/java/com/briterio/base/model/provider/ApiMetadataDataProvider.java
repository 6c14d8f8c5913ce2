/*
 * Reads, writes and clears per-key modification date strings, held as ApiMetadata entities in the
 * repository obtained through the DBDataProvider base.
 */
package com.briterio.base.model.provider;

import com.briterio.base.model.database.entity.ApiMetadata;
import com.briterio.base.model.database.repository.ApiMetadataRepository;

public class ApiMetadataDataProvider extends DBDataProvider {

	private ApiMetadataRepository getApiMetadataRepository() {
		return (ApiMetadataRepository) getRepository(ApiMetadata.class);
	}

	/**
	 * Returns null when no entity exists for the key.
	 */
	public String getModificationDate(String key) {
		ApiMetadata entity = getApiMetadataRepository().findById(key);
		return entity == null ? null : entity.date;
	}

	/**
	 * Passes a new entity carrying only the key and date to addOrUpdate.
	 */
	public void setModificationDate(String key, String date) {
		ApiMetadata entity = new ApiMetadata();
		entity.id = key;
		entity.date = date;
		getApiMetadataRepository().addOrUpdate(entity);
	}

    public void deleteAll() {
        getApiMetadataRepository().deleteAll();
    }
}
