-- Tables of the BP2 server replacement (a stand-in; see the project README).
CREATE TABLE lc_users_telephones_settings (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    tel_number VARCHAR(32),
    dep_id INT,
    user_id INT,
    is_active INT
);

-- the table that the call form (31) saves into; its columns are the form's field columns
CREATE TABLE project_task (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    start_date VARCHAR(10),
    end_date VARCHAR(10),
    start_time VARCHAR(8),
    end_time VARCHAR(8),
    time_consuming VARCHAR(10),
    working_time VARCHAR(10),
    task_type VARCHAR(32),
    direction VARCHAR(32),
    performer VARCHAR(10),
    department_id VARCHAR(10),
    caller_number_raw VARCHAR(32),
    receiver_number_raw VARCHAR(32),
    caller_number VARCHAR(32),
    receiver_number VARCHAR(32),
    is_active VARCHAR(2),
    apk_version VARCHAR(16),
    technical_data CLOB,
    technical_status VARCHAR(16),
    ssr_deleted VARCHAR(1)
);
