package lorbefen.yourapps.configlibrary.e;

public interface ConfigCallback {

	void onSuccess();
	void onFailure();

}
