package cn.altarex.igsm.mgr.user;

/**
 * A server or manager result: {code, data, totalCount}; code 0 is a valid server result.
 */
public class ResultData<T> {

	public static final int CODE_VALID = 0;

	private int code;
	private T data;
	private int totalCount;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public boolean isValid() {
		return code == CODE_VALID;
	}
}
